/*
 * Names the server's status code strings. getVal returns the code to compare with a response
 * status; for example, Success.getVal() is "S000" and Fail's is "E001".
 */
package com.galmebex.udntickets.enums;

public enum ApiStatus {


    Success("S000"),
    Fail("E001"),
    NOT_MEMBER("E004"),//該FB帳號未註冊
    OPEN_BROWERSER("L05"),//需要開啟瀏覽器
    MODIFY_MEM("BU1"),//ex.FB与email註冊過，而且password是空值 ,有email紀錄，但是該使用者密碼為空值
    EMAIL_NOT_ENABLED("E003"),//該帳號未啟用 (Email 註冊後使用者尚未啟動)
    FACEBOOK_NOT_REGISTERED("E006");//Facebook未註冊


    private String val;

    ApiStatus(String val){
        this.val = val ;
    }


    public String getVal() {
        return val;
    }
}
