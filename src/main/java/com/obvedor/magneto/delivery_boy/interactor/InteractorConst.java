/*
 * Gathers the constants for this package's requests: an integer code, an endpoint address and a
 * string tag for each call. Interface fields are implicitly public static final, so any class can
 * read them, or implement the interface to use them unqualified. Most Method_ entries are BASE_URL
 * plus one path segment; the geocoding entry is an absolute address of its own.
 */
package com.obvedor.magneto.delivery_boy.interactor;

public interface InteractorConst {

    /**
     * Ends in "/" so that each path segment appends directly; for example, Method_Login is
     * BASE_URL followed by BuddyLogin. Without the slash, every segment would run straight onto
     * the script name.
     */
    String BASE_URL = "https://www.shop.example/api/buddyapisecureNewV10.php/";


    /**
     * The 32 codes are distinct and cover 0 to 31 with no gaps, although they are not declared in
     * numeric order (Code_latlng is 7 and Code_ticker is 6). A new code needs an unused value, the
     * next being 32.
     */
    int Code_GetAddressFromLatLong = 0, Code_Directions = 1, Code_Login = 2
            , Code_orderscounter = 3, Code_profile = 4, Code_ChangePass = 5, Code_latlng = 7
            , Code_ticker = 6,
    Code_rissue = 8, Code_orderlist = 9, Code_orderinfo = 10, Code_foodReadyState = 11,
            Code_ordstatus = 12, Code_fetchitStatus = 13, Code_downLoadAppSMS = 17,Code_assignorder = 14, Code_rejectorder = 15, Code_order_summery = 16,
    Code_Emplogout = 18,

    Code_orderinfoNotiFication = 19,Code_checkVersionCode = 20,Code_gteRestInfo = 21,Code_onBreak = 22,
            Code_FoodNotReadystate = 23, Code_checkBuddyAdminNotifi = 24, Code_fetchitdeliverydone = 25,
            Code_sendRestMsg = 26,Code_submitFuelDetail = 27,Code_insertOrderDetail = 28,Code_getEmpSchedule = 29,
            Code_CODStatement = 30, Code_SendLocationOffService = 31;



    /**
     * Method_GetAddressFromLatLong ends in "?", so its caller appends the query string directly;
     * it points at Google Maps geocoding instead of BASE_URL.
     */
    String Method_ChangePass = BASE_URL + "cpass", Method_GetAddressFromLatLong = "http://maps.googleapis.com/maps/api/geocode/json?",
            Method_Login = BASE_URL + "BuddyLogin", Method_orderscounter = BASE_URL + "orderscounter",
            Method_latlng = BASE_URL + "latlng", Method_ticker = BASE_URL + "ticker", Method_profile = BASE_URL + "profile",
            Method_rissue = BASE_URL + "rissue", Method_orderlist = BASE_URL + "orderlist", Method_orderinfo = BASE_URL + "orderinfo",
            Method_foodReadyState = BASE_URL + "foodReadyState", Method_ordstatus = BASE_URL + "ordstatus",
            Method_fetchitStatus = BASE_URL + "fetchitStatus",Method_downLoadAppSMS = BASE_URL + "downLoadAppSMS",Method_assignorder = BASE_URL + "assignorder",Method_order_summery = BASE_URL + "order_summery",
            Method_rejectorder = BASE_URL + "rejectorder",Method_Emplogout = BASE_URL + "Emplogout",
            Method_orderinfoNotiFication = BASE_URL + "orderinfoNotiFication",Method_checkVersionCode = BASE_URL + "checkVersionCode"

            ,Method_gteRestInfo = BASE_URL + "gteRestInfo",Method_onBreak = BASE_URL + "onBreak",
            Method_FoodNotReadystate = BASE_URL + "FoodNotReadystate",Method_checkBuddyAdminNotifi = BASE_URL + "checkBuddyAdminNotifi",
            Method_fetchitdeliverydone = BASE_URL + "fetchitdeliverydone",Method_sendRestMsg = BASE_URL + "sendRestMsg",
            Method_submitFuelDetail = BASE_URL + "submitFuelDetail",Method_insertOrderDetail = BASE_URL + "insertOrderDetail",
            Method_getEmpSchedule = BASE_URL + "getEmpSchedule",Method_CODStatement = BASE_URL + "CODStatement",
            Method_SendLocationOffService = BASE_URL + "sendLocationOffservice";


    /**
     * Tags from Tag_Directions through Tag_checkBuddyAdminNotifi carry a "Tag_" prefix.
     * Tag_fetchitdeliverydone and every tag after it equal their bare path segment; for example,
     * Tag_CODStatement is "CODStatement".
     */
    String Tag_Directions = "Tag_directions", Tag_Login = "Tag_BuddyLogin", Tag_ChangePass = "Tag_cpass"
            , Tag_orderscounter = "Tag_orderscounter", Tag_GetAddressFromLatLong = "Tag_GetAddressFromLatLong"
            , Tag_latlng = "Tag_latlng", Tag_ticker = "Tag_ticker", Tag_profile = "Tag_profile",
    Tag_rissue = "Tag_rissue", Tag_orderlist = "Tag_orderlist", Tag_orderinfo = "Tag_orderinfo",
            Tag_foodReadyState = "Tag_foodReadyState",
            Tag_ordstatus = "Tag_ordstatus", Tag_fetchitStatus = "Tag_fetchitStatus",
            Tag_downLoadAppSMS = "Tag_downLoadAppSMS",Tag_assignorder = "Tag_assignorder",
            Tag_order_summery = "Tag_order_summery",Tag_rejectorder = "Tag_rejectorder", Tag_Emplogout = "Tag_Emplogout",
            Tag_orderinfoNotiFication = "Tag_orderinfoNotiFication",Tag_checkVersionCode = "Tag_checkVersionCode",
            Tag_gteRestInfo = "Tag_gteRestInfo",Tag_onBreak = "Tag_onBreak",Tag_FoodNotReadystate = "Tag_FoodNotReadystate",
            Tag_checkBuddyAdminNotifi = "Tag_checkBuddyAdminNotifi",Tag_fetchitdeliverydone = "fetchitdeliverydone",
            Tag_sendRestMsg = "sendRestMsg",Tag_submitFuelDetail = "submitFuelDetail",Tag_insertOrderDetail = "insertOrderDetail",
            Tag_getEmpSchedule = "getEmpSchedule",Tag_CODStatement = "CODStatement",Tag_SendLocationOffService = "sendLocationOffservice";


}
