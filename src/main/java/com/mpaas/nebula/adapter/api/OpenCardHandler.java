package com.mpaas.nebula.adapter.api;

/**
 * 卡券相关页面的打开处理，通过 MPTinyHelper 来设置 OpenCardHandler
 */
public interface OpenCardHandler {
    /**
     * 打开卡券列表
     */
    void openCardList(String appId);
    /**
     * 打开电子消费券列表
     */
    void openVoucherList(String appId);

    /**
     * 打开票据列表
     */
    void openTicketList(String appId);

    /**
     * 打开某张卡券详情
     */
    void openCardDetail(String cardId);

    /**
     * 打开某张电子消费券详情
     */
    void openVoucherDetail(String voucherId, String billId, String appId);

    /**
     * 打开某张票据详情
     */
    void openTicketDetail(String ticketId, String billId, String appId);
}
