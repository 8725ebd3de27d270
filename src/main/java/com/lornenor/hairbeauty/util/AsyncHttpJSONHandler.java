/*
 * Turns a Handler message that carries an HTTP response into a success, error or failure callback,
 * run on the thread whose Looper this Handler is bound to. handleMessage closes the loading dialog
 * and pulls any Throwable and the response text out of the message. getJSONCode then classifies
 * the response and stores the parsed object in jsonObj, and handleJSONString routes the code to
 * OnSuccess, OnError or OnFailure, which read that same jsonObj, so classification must run first.
 * Each callback first offers the result to an overridable doSuccessCustomer, doErrorCustomer or
 * doFailureCustomer hook and shows the default toast or dialog only when the hook does not claim
 * it.
 */
package com.lornenor.hairbeauty.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.net.ConnectException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json回调函数，JSON返回结果为异常或未知情况，则自动回调OnFailure函数。
 * 正常情况 state为200,或根据Returncode[success[true]]为成功操作，handler的what值为操作标示。，调用onSuccess(what,
 * JsonObject) 失败或其他情况，调用OnFailure(what, AnyError or OtherError) state为203
 * 或根据Returncode[error[true]]为失败操作，回调OnError(what, JsonObject)方法
 *
 */
public class AsyncHttpJSONHandler extends Handler {
    /**
     * Result codes returned by getJSONCode and dispatched by handleJSONString: 0 leads to
     * OnSuccess, -1 to OnError, and the others mainly to OnFailure.
     */
    public static final int OTHERSTA_RETURN = 3;
    public static final int NETERROR_RETURN = 6; // 网络错误
    public static final int EXCEPTION_RETURN = 1;// 异常
    public static final int UNKNOWN_RETURN = 2; // 未知
    public static final int ANYERROR_RETURN = -1; // 操作失败
    public static final int ANYSUCCESS_RETURN = 0; // 成功
    public static final int DEFINERROR_RETURN = 5;// 自定义操作错误
    public static final int TOKENERROR_RETURN = 4; // 身份验证未通过
    public static final int TOKENDUE_RETURN = 7; // 身份验证过期

    protected int toastTime = 1500; // 提示时间
    /**
     * Guards hideLoadingDialog, so cancel is called only on a dialog that showLoadingDialog put
     * up.
     */
    protected boolean showLoadingMD = false; // 是否已显示WaitDlg
    protected ToolsHelper helper = new ToolsHelper();
    protected Context context;
    private Dialog loadingDlg = null;

    public String SUCCESS_MSG = "操作成功";
    public String ERROR_MSG = "操作失败";
    public String EXCEPTION_MSG = "处理异常,请检查网络与设备";
    public String TOKENERROR_MSG = "token错误,请重新登录";
    public String DEFINERROR_MSG = "操作错误";
    public String UNKNOWNJSON_MSG = "未知返回值";
    public String NETERROR_MSG = "网络错误,请检查网络状态";

    /**
     * Each of these flags picks how the matching default message appears: true shows an
     * AlertDialog, false a toast.
     */
    public boolean ERROR_MSG_DLG = false;
    public boolean SUCCESS_MSG_DLG = false;
    public boolean FAILURE_MSG_DLG = false;
    /**
     * Written by getJSONCode and read by handleJSONString and the callbacks. It stays null until a
     * response parses and otherwise keeps the last response that parsed.
     */
    protected JSONObject jsonObj = null;

    /**
     * The context must be an Activity because showMsgDlg builds an AlertDialog from it.
     */
    public AsyncHttpJSONHandler(Activity context) {
        this.context = context;

    }

    public void showLoadingDialog() {
        loadingDlg = helper.showDialog_my(context);
        showLoadingMD = true;
    }

    public void hideLoadingDialog() {
        // The flag is cleared whatever happens, so a second call, or a call with no dialog shown,
        // cancels nothing.
        if (loadingDlg != null && showLoadingMD) {
            loadingDlg.cancel();
        }
        showLoadingMD = false;
    }

    private void showToast(String message) {
        Toast.makeText(context, message, toastTime).show();
    }

    private void showMsgDlg(String title, String msg) {
        // An empty or null title falls back to the default title text.
        new AlertDialog.Builder(context).setTitle(TextUtils.isEmpty(title) ? "提示" : title).setMessage(msg)
                .setPositiveButton("确定", null).create().show();
    }

    public void showMsgTip(boolean useDlg, String msg) {
        if (useDlg) {
            showMsgDlg("", msg);
        } else {
            showToast(msg);
        }
    }

    /**
     * The three doSuccessCustomer overloads chain from the three-argument form down to this one,
     * so a subclass may override whichever level needs what or statusCode. Returning true marks
     * the result as handled. This default returns true, so a success shows nothing unless a
     * subclass returns false.
     */
    public boolean doSuccessCustomer(JSONObject content) throws JSONException {
        return true;
    }

    public boolean doSuccessCustomer(int what, JSONObject content) throws JSONException {
        return doSuccessCustomer(content);
    }

    public boolean doSuccessCustomer(int what, int statusCode, JSONObject content) throws JSONException {
        return doSuccessCustomer(what, content);
    }

    protected void doSuccessDefault() {
        showMsgTip(SUCCESS_MSG_DLG, SUCCESS_MSG);
    }

    /**
     * A JSONException thrown by a hook is printed and then falls through to the default success
     * message, as if the hook had returned false. Other exceptions escape to handleJSONString,
     * which reports them as EXCEPTION_RETURN failures.
     */
    protected void OnSuccess(int what, int statusCode, JSONObject content) {
        try {
            if (doSuccessCustomer(what, statusCode, content)) {
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        doSuccessDefault();
    }

    /**
     * Like doSuccessCustomer, this defaults to true, so errors stay silent unless a subclass
     * returns false.
     */
    public boolean doErrorCustomer(JSONObject content) throws JSONException {
        return true;
    }

    public boolean doErrorCustomer(int what, JSONObject content) throws JSONException {
        return doErrorCustomer(content);
    }

    protected void doErrorDefault() {
        showMsgTip(ERROR_MSG_DLG, ERROR_MSG);
    }

    protected void OnError(int what, JSONObject content) {
        try {
            if (doErrorCustomer(what, content)) {
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        doErrorDefault();
    }

    /**
     * OTHERSTA_RETURN skips doFailureCustomer and goes straight to the default message. Every
     * other code is offered to the hook first, and the default runs only if the hook returns
     * false.
     */
    protected void OnFailure(int what, int errorCode) {
        if (errorCode == OTHERSTA_RETURN) {
        } else if (doFailureCustomer(what, errorCode)) {
            return;
        }
        doFailureDefault(errorCode);
    }

    public boolean doFailureCustomer(int what, int errorCode) {
        return false;
    }

    /**
     * Called for a state other than 200, 202, 203 and 300. Returning true tells handleJSONString
     * that the state is dealt with, and nothing else happens.
     */
    public boolean doUnSureFailure(int what, int stateCode) {
        return false;
    }

    /**
     * Codes without a message of their own, such as TOKENERROR_RETURN or OTHERSTA_RETURN, fall to
     * the last branch and show ERROR_MSG.
     */
    protected void doFailureDefault(int errorCode) {
        if (errorCode == UNKNOWN_RETURN) {
            showMsgTip(FAILURE_MSG_DLG, UNKNOWNJSON_MSG);
        } else if (errorCode == EXCEPTION_RETURN) {
            showMsgTip(FAILURE_MSG_DLG, EXCEPTION_MSG);
        } else if (errorCode == DEFINERROR_RETURN) {
            showMsgTip(FAILURE_MSG_DLG, DEFINERROR_MSG);
        } else if (errorCode == NETERROR_RETURN) {
            showMsgTip(FAILURE_MSG_DLG, NETERROR_MSG);
        } else {
            showMsgTip(FAILURE_MSG_DLG, ERROR_MSG);
        }
    }

    public void doPreHandleResult(int what) {
    }

    public void doPreHandleResult(int what, int code) {
        doPreHandleResult(what);
    }

    /**
     * Connect timeouts, refused connections and unknown hosts become NETERROR_RETURN, and anything
     * else becomes EXCEPTION_RETURN.
     */
    public void handleException(Throwable e, int what) {
        if (e instanceof ConnectTimeoutException || e instanceof java.net.ConnectException
                || e instanceof UnknownHostException) {
            OnFailure(what, NETERROR_RETURN);
        } else {
            OnFailure(what, EXCEPTION_RETURN);
        }
    }

    /**
     * A non-null Throwable decides first: a connect timeout or ConnectException gives
     * NETERROR_RETURN, and anything else, UnknownHostException included, gives EXCEPTION_RETURN.
     * Otherwise the text is parsed into jsonObj. A state of 200 gives ANYSUCCESS_RETURN, 202 gives
     * TOKENERROR_RETURN and 300 gives DEFINERROR_RETURN, while any other value except 203 gives
     * OTHERSTA_RETURN. With state 203 or no state, error:true is checked before success:true. For
     * example, state 203 with both flags true yields ANYERROR_RETURN.
     */
    public int getJSONCode(String jsonString, Throwable e) {
        if (e != null) {
            if (e instanceof ConnectTimeoutException || e instanceof java.net.ConnectException) {
                return NETERROR_RETURN;
            } else {
                return EXCEPTION_RETURN;
            }
        }

        try {
            jsonObj = new JSONObject(jsonString);
            int state = 0;
            if (jsonObj.has("state") || jsonObj.has("success") || jsonObj.has("error")) {
                if (jsonObj.has("state")) {
                    state = jsonObj.getInt("state");
                    if (state == 202) {
                        return TOKENERROR_RETURN;
                    } else if (state == 300) {
                        return DEFINERROR_RETURN;
                    } else if (state != 203 && state != 200) {
                        return OTHERSTA_RETURN;
                    } else if (state == 200) {
                        return ANYSUCCESS_RETURN;
                    }
                }
                if (jsonObj.has("error") && jsonObj.getBoolean("error")) {
                    return ANYERROR_RETURN;
                } else if (jsonObj.has("success") && jsonObj.getBoolean("success")) {
                    return ANYSUCCESS_RETURN;
                } else {
                    return UNKNOWN_RETURN;
                }
            } else {
                return UNKNOWN_RETURN;
            }
        } catch (Exception e1) {
        }
        // Text that fails to parse, or a state, error or success value of the wrong type, ends up
        // here.
        return EXCEPTION_RETURN;
    }

    /**
     * Relies on jsonObj from the getJSONCode call for the same message. For OTHERSTA_RETURN,
     * doUnSureFailure may claim the state first. If it does not, success:true still routes to
     * OnSuccess with that state, so state 500 with success:true calls OnSuccess(what, 500,
     * jsonObj); otherwise OnFailure runs. Any exception raised along the way, including one from a
     * callback, is reported as EXCEPTION_RETURN.
     */
    public void handleJSONString(int what, int code) {
        try {
            if (code == ANYERROR_RETURN) {
                OnError(what, jsonObj);
            } else if (code == ANYSUCCESS_RETURN) {
                // A response judged successful by its success flag alone has no state, so 200 is
                // passed in its place.
                int statusCode = 200;
                if (jsonObj.has("state")) {
                    statusCode = jsonObj.getInt("state");
                }
                OnSuccess(what, statusCode, jsonObj);
            } else if (code == OTHERSTA_RETURN) {
                int stateCode = jsonObj.getInt("state");
                if (!doUnSureFailure(what, stateCode)) {
                    if (jsonObj.has("success") && jsonObj.getBoolean("success")) {
                        OnSuccess(what, stateCode, jsonObj);
                    } else {
                        OnFailure(what, code);
                    }
                }
            } else if (code == TOKENDUE_RETURN) {
                OnError(what, jsonObj);
            } else {
                OnFailure(what, code);
            }
        } catch (Exception e) {
            OnFailure(what, EXCEPTION_RETURN);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
        // Runs before any parsing, so the dialog closes for every reply, malformed ones included.
        hideLoadingDialog();
        Object[] response = null;
        Throwable e = null;
        try {
            // msg.obj is read as an Object[] whose element 0 may hold a Throwable and element 2
            // the response text. An object of any other shape is swallowed and leaves e null.
            response = (Object[]) msg.obj;
            if (response[0] instanceof Throwable) {
                e = (Throwable) response[0];
            }
        } catch (Exception e1) {
        }
        // Text in the Bundle under jsonString takes precedence, and element 2 of the array is used
        // only when that text is empty or absent.
        String responString = msg.getData().getString("jsonString");
        if (TextUtils.isEmpty(responString)) {
            try {
                if (response[2] instanceof String) {
                    responString = (String) response[2];
                }
            } catch (Exception err) {
            }
        }
        // Log.i rejects a null message
        Log.i("AsyncHttpJSONHandler", String.valueOf(responString));
        int code = getJSONCode(responString, e);
        // Hook that runs with the code before any callback is dispatched.
        doPreHandleResult(what, code);
        handleJSONString(what, code);
    }
}
