/*
 * Keeps three static lists of contacts, A, B and C, in memory. Callers add, remove and check
 * entries by index. setChooseDatas gathers the checked entries into chooseDatas, and the getters
 * sort a list with ClientContactSort before returning it. The lists are saved and loaded per user
 * with Java serialization, in files named "dir_" plus the stored user plus the list index.
 * getSmsDatas supplies fixed message templates, and getPrice and getTotalCustomers derive figures
 * from the list sizes.
 */
package com.lornenor.hairbeauty.util;

import android.content.Context;

import com.lornenor.hairbeauty.bean.ContactData;
import com.lornenor.hairbeauty.bean.SMSData;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class ContainDatas {
    /**
     * Scratch list rebuilt by each getWholeDatas call; it holds the same objects as the three type
     * lists.
     */
    static ArrayList<ContactData> datas = new ArrayList<ContactData>();
    static ArrayList<ContactData> typeAdatas = new ArrayList<ContactData>();
    static ArrayList<ContactData> typeBdatas = new ArrayList<ContactData>();
    static ArrayList<ContactData> typeCdatas = new ArrayList<ContactData>();
    /**
     * Filled only by setChooseDatas; it holds references, so later check changes on the type lists
     * also show here.
     */
    static ArrayList<ContactData> chooseDatas = new ArrayList<ContactData>();

    /**
     * whichData 0 to 3 yields a list with one template and 4 yields five tips; any other value
     * returns an empty list.
     */
    public static ArrayList<SMSData> getSmsDatas(int whichData) {
        ArrayList<SMSData> smsDatas = new ArrayList<SMSData>();
        SMSData data = new SMSData();
        switch (whichData) {
            case 0:
                data.setName("温馨提示：根据您的专属形象规划，本月XX号您应该做XX项目了。为了给您留出专属服务的时间，请您提前预约。您的专属形象顾问XXX。");
                smsDatas.add(data);
                break;
            case 1:
                data.setName("温馨提示：烫发后3天内不要洗头。洗发后可用吹风机吹到七八成干，使用弹力素等饰发品，会让头发更有弹性。您的形象顾问XXX。");
                smsDatas.add(data);
                break;
            case 2:
                data.setName("温馨提示：染发后3天内不要洗头。洗发时水温适中，指腹轻轻按摩。专业的染发护发产品，还可让色彩更加持久。您的形象顾问XXX。");
                smsDatas.add(data);
                break;
            case 3:
                data.setName("为了提升技术水平，给您带来最新最时尚的发型设计，我将于XX月XX日至XX日外出学习。XX日起正常上班。多谢您的支持。您的形象顾问XXX。");
                smsDatas.add(data);
                break;
            case 4:
                data.setName("温馨提示：水分会使头发膨胀，湿着梳头容易导致头发断裂。在洗发前轻轻梳理，既能去除头发上的灰尘和油渍，还能让洗、护发用品更容易进入头发。");
                smsDatas.add(data);
                // A fresh SMSData is needed for each entry; reusing data would put one object in
                // the list five times, all showing the last text.
                data = new SMSData();
                data.setName("护发素使用方法：1、温水洗发过后，用毛巾吸收水分。直到不大量滴水为止。2、取适量护发素，均匀涂抹头发。3、3分钟左右，再用温水冲洗干净");
                smsDatas.add(data);
                data = new SMSData();
                data.setName("温馨提示：洗发后可用吹风机吹到七八成干！头发湿的时候毛鳞片张开，非常娇弱不耐摩擦。在半湿半干的状态下睡觉，会导致角质层变薄，头发变干燥。");
                smsDatas.add(data);
                data = new SMSData();
                data.setName("如何正确洗头：切记千万不要直接将洗发精倒在头上搓洗，如此容易造成头皮局部的洗发精浓度过高，长久下来，可能会形成一场脱发的后遗症。");
                smsDatas.add(data);
                data = new SMSData();
                data.setName("温馨提示：头发湿不出门。如果你的头发还没有完全吹干，就千万不能出门，半湿的头发可能会出现打结的现象，想疏通开可就要花费大量的时间了。");
                smsDatas.add(data);
                break;
        }
        return smsDatas;
    }

    public static void addA(ContactData data) {
        typeAdatas.add(data);
    }

    public static void addB(ContactData data) {
        typeBdatas.add(data);
    }

    public static void addC(ContactData data) {
        typeCdatas.add(data);
    }

    /**
     * The int parameter picks List.remove(int), so this removes by position, not by object; an
     * index out of range throws IndexOutOfBoundsException.
     */
    public static void removeA(int data) {
        typeAdatas.remove(data);
    }

    public static void removeB(int data) {
        typeBdatas.remove(data);
    }

    public static void removeC(int data) {
        typeCdatas.remove(data);
    }

    /**
     * Sets the check flag of the entry at that index; setChooseDatas treats the value 1 as chosen.
     */
    public static void modifyA(int data, int check) {
        typeAdatas.get(data).setCheck(check);
    }

    public static void modifyB(int data, int check) {
        typeBdatas.get(data).setCheck(check);
    }

    public static void modifyC(int data, int check) {
        typeCdatas.get(data).setCheck(check);
    }

    /**
     * Sorts the live list in place and returns it, so callers see, and can change, the stored
     * state itself.
     */
    public static ArrayList<ContactData> getADatas() {
        ClientContactSort.sort(typeAdatas);
        return typeAdatas;
    }

    public static ArrayList<ContactData> getBDatas() {
        ClientContactSort.sort(typeBdatas);
        return typeBdatas;
    }

    public static ArrayList<ContactData> getCDatas() {
        ClientContactSort.sort(typeCdatas);
        return typeCdatas;
    }

    /**
     * Returns 1 if at least one entry has check 1, else 0; chosen entries are collected in A, B, C
     * order before any sorting.
     */
    public static int setChooseDatas() {
        int flag = 0;
        chooseDatas.clear();
        for (int i = 0; i < typeAdatas.size(); i++) {
            if (typeAdatas.get(i).getCheck() == 1) {
                chooseDatas.add(typeAdatas.get(i));
                flag = 1;
            }
        }
        for (int i = 0; i < typeBdatas.size(); i++) {
            if (typeBdatas.get(i).getCheck() == 1) {
                chooseDatas.add(typeBdatas.get(i));
                flag = 1;
            }
        }
        for (int i = 0; i < typeCdatas.size(); i++) {
            if (typeCdatas.get(i).getCheck() == 1) {
                chooseDatas.add(typeCdatas.get(i));
                flag = 1;
            }
        }
        return flag;
    }

    /**
     * Unchecks every entry but keeps it in its list; chooseDatas is left as it was until
     * setChooseDatas runs again.
     */
    public static void clearAllDatas() {
        for (int i = 0; i < typeAdatas.size(); i++) {
            typeAdatas.get(i).setCheck(0);
        }

        for (int i = 0; i < typeBdatas.size(); i++) {
            typeBdatas.get(i).setCheck(0);
        }

        for (int i = 0; i < typeCdatas.size(); i++) {
            typeCdatas.get(i).setCheck(0);
        }
    }

    public static ArrayList<ContactData> getChooseDatas() {
        ClientContactSort.sort(chooseDatas);
        return chooseDatas;
    }

    public static ArrayList<ContactData> getWholeDatas() {
        // Clearing first stops repeated calls from adding the same contacts again.
        datas.clear();
        datas.addAll(typeAdatas);
        datas.addAll(typeBdatas);
        datas.addAll(typeCdatas);
        ClientContactSort.sort(datas);
        return datas;
    }

    /**
     * where 0 saves A, 1 saves B, and any other value saves C; with stored user "u" and where 1
     * the file is "dir_u1".
     */
    public static void saveWholeData(int where, Context context) {
        String filename = "dir_" + SPHelper.getInstance(context).getString("user", "")
                + where;
        FileOutputStream fout = null;
        try {
            // MODE_PRIVATE overwrites the previous file. A failure is only printed, so the old or
            // partial file may stay on disk; the file is closed all the same.
            fout = context
                    .openFileOutput(filename, Context.MODE_PRIVATE);
            ObjectOutputStream outWriter = new ObjectOutputStream(fout);
            if (where == 0) {
                outWriter.writeObject(typeAdatas);
            } else if (where == 1) {
                outWriter.writeObject(typeBdatas);
            } else {
                outWriter.writeObject(typeCdatas);
            }
            outWriter.close();
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (fout != null) {
                    fout.close();
                }
            } catch (Exception e1) {
            }
        }
    }

    public static void getWholeDatasFromFile(Context context) {
        // Loads the three files saved by saveWholeData. A missing file (this user has none yet)
        // empties that list; an unreadable one leaves it as it was, and the loop goes on.
        for (int i = 0; i <= 2; i++) {
            String filename = "dir_" + SPHelper.getInstance(context).getString("user", "")
                    + i;
            try {
                FileInputStream fin = context.openFileInput(filename);
                ObjectInputStream inReader = new ObjectInputStream(fin);
                if (i == 0) {
                    // Assigns a new list object, so a list a caller got earlier from getADatas no
                    // longer reflects the stored data.
                    typeAdatas = (ArrayList<ContactData>) inReader.readObject();
                }
                if (i == 1) {
                    typeBdatas = (ArrayList<ContactData>) inReader.readObject();
                }
                if (i == 2) {
                    typeCdatas = (ArrayList<ContactData>) inReader.readObject();
                }
                inReader.close();
                fin.close();
            } catch (FileNotFoundException e) {
                (i == 0 ? typeAdatas : i == 1 ? typeBdatas : typeCdatas).clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static int getPrice(Context context) {
        int price = SPHelper.getInstance(context).getInt("price", 0);
        // Weights each A contact by 30, each B by 18 and each C by 3; with price 2 and 1, 2 and 10
        // contacts that is 2 * (30 + 36 + 30) = 192.
        int totalPrice = price * (typeAdatas.size() * 30 + typeBdatas.size() * 18 + typeCdatas.size() * 3);
        return totalPrice;
    }

    public static int getTotalCustomers() {
        // Counts the contacts in the three type lists only; chooseDatas and datas are not added.
        int totalNumber = typeAdatas.size() + typeBdatas.size() + typeCdatas.size();
        return totalNumber;
    }
}
