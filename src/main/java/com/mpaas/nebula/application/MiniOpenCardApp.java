/*
 * Handles a start of the card app by reading an action name from the start params and calling the
 * matching OpenCardHandler method with the ids that method takes. With no handler, no params or an
 * unknown action, it only logs a warning.
 */
package com.mpaas.nebula.application;

import android.os.Bundle;

import com.alipay.mobile.framework.app.MicroApplication;
import com.mpaas.mas.adapter.api.MPLogger;
import com.mpaas.nebula.adapter.api.MPTinyHelper;
import com.mpaas.nebula.adapter.api.OpenCardHandler;

/**
 * 卡券页面应用 (appId 20000021)：把打开请求交给 MPTinyHelper 设置的 OpenCardHandler。
 * 参数 "action" 是处理方法名，"appId"、"cardId"、"voucherId"、"ticketId"、"billId" 是它的参数。
 */
public class MiniOpenCardApp extends MicroApplication {

    private static final String TAG = "MiniOpenCardApp";

    @Override
    protected void onCreate(Bundle params) {
        // The handler is fetched on each create, so setOpenCardHandler(null) before a start leaves
        // the app only logging.
        OpenCardHandler handler = MPTinyHelper.getInstance().getOpenCardHandler();
        if (handler == null || params == null) {
            MPLogger.warn(TAG, "no OpenCardHandler or params, nothing to open");
            return;
        }
        // A missing action is null, falls through to the last branch and is logged as "unknown
        // action null".
        String action = params.getString("action");
        String appId = params.getString("appId");
        // billId and appId are read once because both detail actions share them; the list actions
        // use only appId, and card detail uses only cardId.
        String billId = params.getString("billId");
        // equals is called on the constant, so a null action fails every test instead of throwing.
        if ("openCardList".equals(action)) {
            handler.openCardList(appId);
        } else if ("openVoucherList".equals(action)) {
            handler.openVoucherList(appId);
        } else if ("openTicketList".equals(action)) {
            handler.openTicketList(appId);
        } else if ("openCardDetail".equals(action)) {
            handler.openCardDetail(params.getString("cardId"));
        } else if ("openVoucherDetail".equals(action)) {
            handler.openVoucherDetail(params.getString("voucherId"), billId, appId);
        } else if ("openTicketDetail".equals(action)) {
            handler.openTicketDetail(params.getString("ticketId"), billId, appId);
        } else {
            MPLogger.warn(TAG, "unknown action " + action);
        }
    }
}
