/*
 * Builds the URLs of the ticket back end's services and web pages from two mutable static flags.
 * getBaseUrl turns the flags into a host unless the app.baseUrl system property is set. Each
 * getter then adds a path, using "/Services/" when isTest or isProduction is true and
 * "/TICKET_VENDOR/Services/" when both are false. In that last mode the UTK page getters skip
 * getBaseUrl and UrlBuilder and instead join the test_shadow2 host, the path and getQueryString.
 * The flags are read on every call, so changing them affects URLs built afterwards, not ones
 * already returned.
 */
package com.galmebex.udntickets.api;

import android.content.Context;

import app.util.CommonUtil;

import urlutil.UrlBuilder;

public class Api {

    // ===========================================================================
    //		Fields
    // ===========================================================================

    // ---------------------------------------------------------------------------
    //		Generic Field
    // ---------------------------------------------------------------------------

    /**
     * production environment
     */
    public static boolean isProduction = true;

    /**
     * test environment
     */
    public static boolean isTest;

    /**
     * client code
     */

    public static final String clientTypeCode = "02";

    /**
     * Holds the same value as clientTypeCode, but the two are separate constants, so changing one
     * leaves the other as it is.
     */
    public static final String clientCode = "02";

    /**
     * 平台別
     */
    public final static String platform = "android";


    // ---------------------------------------------------------------------------
    //		Biz Field
    // ---------------------------------------------------------------------------

    public interface Domain {
        String prod = "tickets.ticketshop.example";

        String test_prod = "testtickets.ticketshop.example";

        String prod_recmd_1 = "https://design.ticketshop.example/mall/cus/cat/OutWebAd.do?dc_btn_0=tickets&kdid=ERTicketHome&htmlTag=true";
        String prod_recmd_2 = "https://design.ticketshop.example/mall/cus/cat/OutWebAd.do?dc_btn_0=tickets&kdid=ERTicketProd&htmlTag=true";
        /**
         * A bare host, unlike the two full-URL entries above it.
         */
        String prod_recmd_3 = "design.creativeshop.example";

        /**
         * The test entries use the uat-design host on port 8443 and keep the same query parameters
         * as the production pair.
         */
        String test_recmd_1 =
                "https://uat-design.ticketshop.example:8443/mall/cus/cat/OutWebAd.do?dc_btn_0=tickets&kdid=ERTicketHome&htmlTag=true";
        String test_recmd_2 =
                "https://uat-design.ticketshop.example:8443/mall/cus/cat/OutWebAd.do?dc_btn_0=tickets&kdid=ERTicketProd&htmlTag=true";

        String queue_url = "queue.ticketshop.example";

        /**
         * Used only by the UTK page getters, and only when both flags are false.
         */
        String test_shadow2 ="shop.ticketvendor.example";

        /**
         * The base host returned by getBaseUrl when both flags are false and app.baseUrl is unset.
         */
        String test_shadow = "bmstest.ticketvendor.example";
    }

    /**
     * 基礎路徑定義
     */
    private static String getBaseUrl() {
        // isTest takes precedence over isProduction. With the defaults (isProduction true, isTest
        // false) this gives the prod host. When both are false, it gives test_shadow.
        // The setting app.baseUrl (e.g. https://127.0.0.1:8080) points every URL at a server on this machine.
        if (System.getProperty("app.baseUrl") != null) return System.getProperty("app.baseUrl");
        return isTest
                ? "https://" + Domain.test_prod
                : isProduction
                ? "https://" + Domain.prod
                : "https://" + Domain.test_shadow;
    }

    /**
     * Google geocode API URL
     */
    public static String getGeocodeUrl() {
        // A fixed URL that neither the environment flags nor app.baseUrl affect.
        return "https://maps.google.com/maps/api/geocode/json";
    }

    /**
     * @return payment domain
     */
    public static String getPaymentDomain() {
        // A bare domain with no scheme or path, the same in every environment.
        return "newebpay.com";
    }

    /**
     * Query string
     */
    public static String getQueryString(Context context) {
        // Gives "?" followed by whatever CommonUtil.createTxNo returns for the context; the shadow
        // UTK getters append it after the page path.
        final String url = new StringBuilder("?")
                .append(CommonUtil.createTxNo(context))
                .toString();
        return url;
    }

    // ---------------------------------------------------------------------------
    //		Procedures
    // ---------------------------------------------------------------------------

    public interface Ver {

        /**
         * Each constant maps a service code to the version string "1.0"; the URL getters in this
         * class do not read them.
         */
        interface Profile {
            String DI0101N = "1.0";
            String DI0104N = "1.0";
        }

        interface Ticket {
            String U0201N = "1.0";
            String DI0301N = "1.0";
            String U0302N = "1.0";
            String U0202N = "1.0";
            String U0303N = "1.0";
            String U0304N = "1.0";
        }

        interface Other {
            String U0110N = "1.0";
            String DI0701 = "1.0";
        }

    }


    public static String getDi0101nUrl(Context context) {
        String api = "DI0101N_.aspx";
        String url = (isTest || isProduction)
                ? UrlBuilder.build(new StringBuilder(), getBaseUrl(), "/Services/" + api, context)
                : UrlBuilder.build(new StringBuilder(), getBaseUrl(), "/TICKET_VENDOR/Services/" + api, context);
        return url;
    }

    /**
     * Follows the same pattern as getDi0101nUrl; the service getters below differ only in the page
     * name.
     */
    public static String getDi0104Url(Context context) {
        String api = "DI0104N_.aspx";

        String url = (isTest || isProduction)
                ? UrlBuilder.build(new StringBuilder(), getBaseUrl(), "/Services/" + api, context)
                : UrlBuilder.build(new StringBuilder(), getBaseUrl(), "/TICKET_VENDOR/Services/" + api, context);
        return url;
    }

    public static String getDi0701Url(Context context) {
        String api = "DI0701_.aspx";

        String url = (isTest || isProduction)
                ? UrlBuilder.build(new StringBuilder(), getBaseUrl(), "/Services/" + api, context)
                : UrlBuilder.build(new StringBuilder(), getBaseUrl(), "/TICKET_VENDOR/Services/" + api, context);
        return url;
    }

    public static String getU0110Url(Context context) {
        String api = "U0110N_.aspx";
        String url = (isTest || isProduction)
                ? UrlBuilder.build(new StringBuilder(), getBaseUrl(), "/Services/" + api, context)
                : UrlBuilder.build(new StringBuilder(), getBaseUrl(), "/TICKET_VENDOR/Services/" + api, context);
        return url;
    }

    public static String getU0201Url(Context context) {
        String api = "U0201N_.aspx";
        String url = (isTest || isProduction)
                ? UrlBuilder.build(new StringBuilder(), getBaseUrl(), "/Services/" + api, context)
                : UrlBuilder.build(new StringBuilder(), getBaseUrl(), "/TICKET_VENDOR/Services/" + api, context);
        return url;
    }


    public static String getDi0204Url(Context context) {
        String api = "DI0204N_.aspx";
        String url = (isTest || isProduction)
                ? UrlBuilder.build(new StringBuilder(), getBaseUrl(), "/Services/" + api, context)
                : UrlBuilder.build(new StringBuilder(), getBaseUrl(), "/TICKET_VENDOR/Services/" + api, context);
        return url;
    }


    public static String getU0301Url(Context context) {
        String api = "U0301N_.aspx";
        String url = (isTest || isProduction)
                ? UrlBuilder.build(new StringBuilder(), getBaseUrl(), "/Services/" + api, context)
                : UrlBuilder.build(new StringBuilder(), getBaseUrl(), "/TICKET_VENDOR/Services/" + api, context);
        return url;
    }

    public static String getDi0301Url(Context context) {
        String api = "DI0301N_.aspx";
        String url = (isTest || isProduction)
                ? UrlBuilder.build(new StringBuilder(), getBaseUrl(), "/Services/" + api, context)
                : UrlBuilder.build(new StringBuilder(), getBaseUrl(), "/TICKET_VENDOR/Services/" + api, context);
        return url;
    }

    public static String getU0302Url(Context context) {
        String api = "U0302N_.aspx";
        String url = (isTest || isProduction)
                ? UrlBuilder.build(new StringBuilder(), getBaseUrl(), "/Services/" + api, context)
                : UrlBuilder.build(new StringBuilder(), getBaseUrl(), "/TICKET_VENDOR/Services/" + api, context);
        return url;
    }

    public static String getU0202Url(Context context) {
        String api = "U0202N_.aspx";
        String url = (isTest || isProduction)
                ? UrlBuilder.build(new StringBuilder(), getBaseUrl(), "/Services/" + api, context)
                : UrlBuilder.build(new StringBuilder(), getBaseUrl(), "/TICKET_VENDOR/Services/" + api, context);
        return url;
    }

    public static String getU0303Url(Context context) {
        String api = "U0303N_.aspx";
        String url = (isTest || isProduction)
                ? UrlBuilder.build(new StringBuilder(), getBaseUrl(), "/Services/" + api, context)
                : UrlBuilder.build(new StringBuilder(), getBaseUrl(), "/TICKET_VENDOR/Services/" + api, context);
        return url;
    }

    public static String getU0304Url(Context context) {
        String api = "U0304N_.aspx";
        String url = (isTest || isProduction)
                ? UrlBuilder.build(new StringBuilder(), getBaseUrl(), "/Services/" + api, context)
                : UrlBuilder.build(new StringBuilder(), getBaseUrl(), "/TICKET_VENDOR/Services/" + api, context);
        return url;
    }

    public static String getUtk0222Url(Context  context) {
        String url = (isTest || isProduction)
                ? UrlBuilder.build(new StringBuilder(), getBaseUrl(), "/application/UTK02/UTK0222_01.aspx", context)
                : new StringBuilder("https://" + Domain.test_shadow2
                + "/application/UTK02/UTK0222_01.aspx").append(getQueryString(context)).toString();

        return url;
    }

    /**
     * The two branches spell the path in different letter case, and each is sent unchanged to its
     * own host.
     */
    public static String getUtk0101Url(Context  context) {
        String url = (isTest || isProduction)
                ? UrlBuilder.build(new StringBuilder(), getBaseUrl(), "/application/utk01/utk0101_.aspx", context)
                : new StringBuilder("https://" + Domain.test_shadow2
                + "/application/UTK01/UTK0101_.aspx").append(getQueryString(context)).toString();

        return url;
    }

    public static String getUtk010105Url(Context  context) {
        String url = (isTest || isProduction)
                ? UrlBuilder.build(new StringBuilder(), getBaseUrl(), "/application/UTK01/UTK0101_05.aspx", context)
                : new StringBuilder("https://" + Domain.test_shadow2
                + "/application/UTK01/UTK0101_05.aspx").append(getQueryString(context)).toString();

        return url;
    }

    public static String getUtk010121Url(Context  context) {
        String url = (isTest || isProduction)
                ? UrlBuilder.build(new StringBuilder(), getBaseUrl(), "/application/UTK01/UTK0101_21.aspx", context)
                : new StringBuilder("https://" + Domain.test_shadow2
                + "/application/UTK01/UTK0101_21.aspx").append(getQueryString(context)).toString();

        return url;
    }

    public static String getUtk010122Url(Context  context) {
        String url = (isTest || isProduction)
                ? UrlBuilder.build(new StringBuilder(), getBaseUrl(), "/application/UTK01/UTK0101_22.aspx", context)
                : new StringBuilder("https://" + Domain.test_shadow2
                + "/application/UTK01/UTK0101_22.aspx").append(getQueryString(context)).toString();

        return url;
    }

    public static String getUtk1300Url(Context  context) {
        String url = (isTest || isProduction)
                ? UrlBuilder.build(new StringBuilder(), getBaseUrl(), "/application/UTK13/UTK1300_000.aspx", context)
                : new StringBuilder("https://" + Domain.test_shadow2
                + "/application/UTK13/UTK1300_000.aspx").append(getQueryString(context)).toString();

        return url;
    }

    public static String getUtk1301Url(Context  context) {
        String url = (isTest || isProduction)
                ? UrlBuilder.build(new StringBuilder(), getBaseUrl(), "/application/UTK13/UTK1301_.aspx", context)
                : new StringBuilder("https://" + Domain.test_shadow2
                + "/application/UTK13/UTK1301_.aspx").append(getQueryString(context)).toString();

        return url;
    }

    /**
     * Builds the same URL as getUtk1301Url in every mode.
     */
    public static String getUtk1301AltUrl(Context  context) {
        String url = (isTest || isProduction)
                ? UrlBuilder.build(new StringBuilder(), getBaseUrl(), "/application/UTK13/UTK1301_.aspx", context)
                : new StringBuilder("https://" + Domain.test_shadow2
                + "/application/UTK13/UTK1301_.aspx").append(getQueryString(context)).toString();

        return url;
    }

    /**
     * Follows the UTK pattern: the base host in test or production, otherwise test_shadow2 with
     * the generated query string.
     */
    public static String getReturnTicketUrl(Context  context) {
        String url = (isTest || isProduction)
                ? UrlBuilder.build(new StringBuilder(), getBaseUrl(), "/application/UTK03/RETURN_TICKET_RWD_.aspx", context)
                : new StringBuilder("https://" + Domain.test_shadow2
                + "/application/UTK03/RETURN_TICKET_RWD_.aspx")
                .append(getQueryString(context)).toString();

        return url;
    }

    /**
     * Unlike the other page getters, both modes go through getBaseUrl and UrlBuilder; only the
     * path changes, /_MOB/APP in test or production and /APP when both flags are false.
     */
    public static String getRwdAppUrl(Context  context) {
        String url = (isTest || isProduction)
                ? UrlBuilder.build(new StringBuilder(), getBaseUrl(), "/_MOB/APP/UTK_RWDAPP0101_.aspx", context)
                : UrlBuilder.build(new StringBuilder(), getBaseUrl(), "/APP/UTK_RWDAPP0101_.aspx", context);

        return url;
    }

}
