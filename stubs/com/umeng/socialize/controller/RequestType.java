/*
 * Stand-in for the Umeng social SDK's com.umeng.socialize.controller.RequestType (a closed SDK no
 * registry here serves): the kind of service asked for.
 */
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
