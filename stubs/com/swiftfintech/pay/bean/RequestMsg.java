// Stand-in for the SwiftPass pay plugin (com.swiftfintech.pay, outside SDK, not available here).
package com.swiftfintech.pay.bean;

/** The order handed to PayPlugin: the server's token and the trade type. */
public class RequestMsg {
    private String tokenId;
    private String tradeType;

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public String getTradeType() {
        return tradeType;
    }
}
