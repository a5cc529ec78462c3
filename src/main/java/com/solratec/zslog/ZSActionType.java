/*
 * Action labels attached to log lines, printed in brackets by ZSLog.
 */
package com.solratec.zslog;

public enum ZSActionType {
	doPay, getPayWay, doLogout, doSwitchAccount
}
