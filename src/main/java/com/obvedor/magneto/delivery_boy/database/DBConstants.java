/*
 * Holds the schema of a local SQLite database as string constants: the file name, the table names,
 * column names grouped by table, one create statement per table, and two arrays that list the
 * tables and their create statements. Because they sit in an interface, every field is implicitly
 * public, static and final, so callers read them directly or by implementing the interface. Each
 * create statement is built by concatenating the name constants, so changing a constant's string
 * changes the schema it produces. Several constants share one string, so the same column name
 * recurs across tables.
 */
package com.obvedor.magneto.delivery_boy.database;

public interface DBConstants {

   /**
    * Plain file name, given without any directory.
    */
   String DB_NAME = "Buddy.db";

   /**
    * SQLite matches table names without regard to case, so the mixed-case names below, such as
    * customerDetail, must stay distinct from each other even when case is ignored.
    */
   String NOTIFICATION_TABLE = "notification";

   String ONGOING_ORDER_TABLE = "ongoingorder";

   String NON_FOOD_ORDER_DETAILS_TABLE = "nonfoodorderdetails";
   String NON_FOOD_ORDERINFO_TABLE = "nonfoodorderinfo";
   String NON_FOOD_SENDERINFO_TABLE = "nonfoodsenderinfo";
   String NON_FOOD_RECIVERINFO_TABLE = "nonfoodreciverinfo";
   String NON_FOOD_DELIVERY_ORDER = "nonfooddeliveryorder";
   String CUSTOMERDETAIL_TABLE = "customerDetail";
   String RESTAURANTDETAIL_TABLE = "restaurantDetail";
   String ONGOINGFOODORDER_TABLE = "onGoingFoodOrder";
   String FOOD_ORDERINFO_TABLE = "foodorderinfo";

   /**
    * Every create statement below declares this column as INTEGER PRIMARY KEY AUTOINCREMENT, so
    * SQLite assigns row ids that keep increasing and are not reused after a delete.
    */
   String ID = "id";
   String NOTIFICATION_ID = "notification_id";
   String MESSAGE = "message";
   /**
    * order_id in snake case is a different column name from orderId in camel case; the
    * notification table uses this one, the ongoing order table uses ORDERID.
    */
   String ORDER_ID = "order_id";
   String NOTIFICATION_TYPE = "notification_type";
   String SHOW_FULL_POPUP = "show_full_popup";
   String IS_ADMIN = "is_admin";
   String ORDER_TYPE = "order_type";
   /**
    * The string is orderStatusInfo, not orderStatus. The non-food order info table holds both this
    * column and NFORDERSTATUS, so the two constants must keep different strings.
    */
   String ORDERSTATUS = "orderStatusInfo";
   String CUSTOMERNAME = "customerName";
   String DATETIME = "datetime";
   String ORDERID = "orderId";
   String ORDERNUMBER = "orderNumber";
   String ORDERTYPE = "orderType";

   //Fields on DeliveryOrder
   String NFDORDER_ID = "order_id";
   String NFDEMPCODE = "empcode";
   String NFDREADY_STATE = "ready_state";
   String NFDNAME = "name";
   String NFDIDTYPE = "idType";
   /**
    * idBitmap and signatureBitmap are the only BLOB columns in the schema, so they take raw bytes.
    * Apart from id, every other column in that table is TEXT.
    */
   String NFDIDBITMAP = "idBitmap";
   String NFDARRIVESD = "arrivesender";
   String NFDPICKUPSD = "pickupcartsd";
   String NFDARRIVERV = "arrivereceiver";
   /**
    * NFDPICKUPSD and NFDPICKUPCARTSD are both pickupcartsd, and NFDPICKUPRV and NFDPICKUPCARTRV
    * are both pickupcartrv, so either constant of a pair names the same column.
    */
   String NFDPICKUPRV = "pickupcartrv";
   String NFDPICKUPCARTRV = "pickupcartrv";
   String NFDPICKUPCARTSD = "pickupcartsd";
   String NFDSIGNATUREBITMAP = "signatureBitmap";
   /**
    * The delivery order create statement includes arrivesender, pickupcartsd and arrivereceiver,
    * but none of pickupcartrv, pickupcardrv or pickupcardsd.
    */
   String NFDPICKUPCARDRV = "pickupcardrv";
   String NFDPICKUPCARDSD = "pickupcardsd";

    //Fields on CustomerDetail

    String FOODCUSTOMERNAME = "foodCustomerName";
    String FOODCUSTOMERPHONE = "foodCustomerPhone";
    String FOODCUSTOMEREMAIL = "foodCustomerEmail";
    String FOODCUSTOMERADDRESS = "foodCustomerAddress";
    /**
     * Coordinates are declared TEXT like the other non-key columns, so SQLite stores them as
     * strings and readers must parse them into numbers themselves.
     */
    String FOODCUSTOMERLAT = "foodCustomerLat";
    String FOODCUSTOMERLNG = "foodCustomerLng";
    /**
     * Customer, restaurant, ongoing food, food order info and non-food tables all call their order
     * column orderId. The schema declares no foreign key or unique constraint on it, so one order
     * may have several rows in a table and nothing checks the link.
     */
    String FOODCUSTOMERORDERID = "orderId";
    String FOODCUSTOMERHELPBUDDY = "foodCustomerHelpBuddy";

    //Fields on RestaurantDetail

    String RESTAURANTID = "restaurantID";
    String RESTAURANTNAME = "restaurantName";
    String RESTAURANTCOMMENT = "restaurantComment";
    String RESTAURANTADDRESS = "restaurantAddress";
    String RESTAURANTLAT = "restaurantLat";
    String RESTAURANTLNG = "restaurantLng";
    String RESTAURANTORDERID = "orderId";

    //Fields on OnGoingFoodOrder Table
    String FOODORDERID = "orderId";
    String FOODEMPCODE = "empcode";
    String FOODPICKUP = "foodPickUp";
    String FOODLAT = "lat";
    String FOODLNG = "lng";
    String FOODPAYMENT_TYPE = "payment_type";
    String FOODSALIK = "salik";

//Fields on NonFoodOrderINfo Table

    String NFORDEROPTION = "orderOption";
    String NFORDERNUMBER = "orderNumber";
    String NFORDERAMOUNT = "orderAmount";
    String NFARRIVALTIME = "arrivalTime";
    String NFPICKUP = "pickup";
    String NFGOOGLETIME = "googleTime";
    String NFCOUNTERTIME = "counterTime";
    String NFDELIVERY = "delivery";
    String NFORDERSTATUS = "orderStatus";
    String NFDELIVERYFEE = "deliveryFee";
    String NFDELIVERYORDERCASH = "deliveryOrderCash";
    String NFPAYMENTTYPE = "paymentType";
    String NFPAYMENTMODE = "paymentMode";
    String NFISSANDORPAID = "isSandorPaid";
    String NFISRECIVERPAID = "isReciverPaid";
    String NFPAYMENTFORTID = "paymentfortid";
    String NFPAYMENTFORTIDRECIVER = "paymentfortidreciver";
    String NFPAYOTHERPARTYCASH = "payotherpartycash";
    String NFSENDERDELIVERYFEE = "senderDeliveryFee";
    String NFRECIEVERDELIVERYFEE = "recieverDeliveryFee";
    String NFSENDERCOLLECTCASH = "senderCollectCash";
    String NFSENDERPAYCASH = "senderPayCash";
    String NFRECIEVERCOLLECTCASH = "recieverCollectCash";
    String NFPICKUPSLOT = "pickupSlot";
    String NFDELIVERYSLOT = "deliverySlot";
    String NFORDERTYPE = "orderType";

    //Fields on NonFoodOrderDetails Table
    String NFORDERID = "orderId";
    String PACKAGEDESCRIPTION = "packageDescription";

    //Fields on FoodOrderInfo Table
    String FORDERID = "orderId";
    String FORDERNUMBER = "orderNumber";
    String FORDERAMOUNT = "orderAmount";
    String FARRIVALTIME = "arrivalTime";
    String FPICKUP = "pickup";
    String FGOOGLETIME = "googleTime";
    String FCOUNTERTIME = "counterTime";
    String FDELIVERY = "delivery";
    String FORDERSTATUS = "orderStatus";
    String FPAYMENTTYPE = "paymentType";
    /**
     * Although it is listed with the FoodOrderInfo fields, this column is used only in the ongoing
     * food order statement; the food order info table uses FORDERSTATUS instead.
     */
    String FOODORDERSTATUS = "foodOrderStatus";
    String FCUSTOMERNAME = "customerName";
    String FINVOICENUMBER = "invoiceNumber";
    String FORDERSTATUSDETAIL = "orderStatusDetail";
    String FISSHOWPAID = "isShowPaid";
    /**
     * Same string as DATETIME, and the non-food order info table uses it as well.
     */
    String FDATETIME = "datetime";

    //Fields on ReciverInfo Table
    String NFRECIVERNAME = "reciverName";
    String NFRECIVERPHONE = "reciverPhone";
    String NFRECIVEREMAIL = "reciverEmail";
    String NFRECIVERADDRESS = "reciverAddress";
    String NFRECIVERLONG = "reciverLong";
    String NFRECIVERLAT = "reciverLat";
    String NFDROPOFFLOCATIONHELP = "dropOffLocationHelp";
    /**
     * specialinstructions_confirm and disableAddressDetails exist only in the receiver table; the
     * sender table has specialInstructions and no confirm column.
     */
    String NFSPECIALINSTRUCTIONS_CONFIRM = "specialinstructions_confirm";
    String NFDISABLEADDRESSDETAILS = "disableAddressDetails";

    // Fields on SenderInfo Table
    String NFSENDERNAME = "senderName";
    String NFSENDERPHONE = "senderPhone";
    String NFSENDEREMAIL = "senderEmail";
    String NFSENDERADDRESS = "senderAddress";
    String NFSENDERLAT = "senderLat";
    String NFSENDERLONG = "senderLong";
    String NFPICKUPLOCATIONHELP = "pickupLocationHelp";
    String NFSPECIALINSTRUCTIONS = "specialInstructions";

    /**
     * Like every statement here, this is a plain create table with no IF NOT EXISTS, so running it
     * on a database that already has the table raises an SQL error. Some fragments end in "TEXT,"
     * with no trailing space, which produces "TEXT,restaurantComment"; SQLite parses that the same
     * as with a space.
     */
    String RESTAURANTDETAIL_TABLE_CREATE_QUERY = "create table " + RESTAURANTDETAIL_TABLE + "(" +
            ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            RESTAURANTID + " TEXT, " +
            RESTAURANTNAME + " TEXT," +
            RESTAURANTCOMMENT + " TEXT, " +
            RESTAURANTADDRESS + " TEXT, " +
            RESTAURANTORDERID + " TEXT, " +
            RESTAURANTLAT + " TEXT, " +
            RESTAURANTLNG + " TEXT)";

    /**
     * orderId sits between the coordinates and the help field. With no uniqueness constraint, one
     * order may hold several customer rows.
     */
    String CUSTOMERDETAIL_TABLE_CREATE_QUERY = "create table " + CUSTOMERDETAIL_TABLE + "(" +
            ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            FOODCUSTOMERNAME + " TEXT, " +
            FOODCUSTOMERPHONE + " TEXT," +
            FOODCUSTOMEREMAIL + " TEXT, " +
            FOODCUSTOMERADDRESS + " TEXT, " +
            FOODCUSTOMERLAT + " TEXT, " +
            FOODCUSTOMERLNG + " TEXT, " +
            FOODCUSTOMERORDERID + " TEXT, " +
            FOODCUSTOMERHELPBUDDY + " TEXT)";

    /**
     * Eleven columns: id, eight TEXT fields and the two BLOB images. signatureBitmap comes before
     * idBitmap, the reverse of the order in which they are declared.
     */
    String NON_FOOD_DELIVERY_ORDER_CREATE_QUERY = "create table " + NON_FOOD_DELIVERY_ORDER + "(" +
            ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            NFDORDER_ID + " TEXT, " +
            NFDEMPCODE + " TEXT, " +
            NFDREADY_STATE + " TEXT, " +
            NFDNAME + " TEXT, " +
            NFDIDTYPE + " TEXT, " +
            NFDSIGNATUREBITMAP + " BLOB, " +
            NFDIDBITMAP + " BLOB," +
            NFDARRIVESD + " TEXT, " +
            NFDPICKUPSD + " TEXT, " +
            NFDARRIVERV + " TEXT)";

    /**
     * Besides its own NF constants, this table takes FCUSTOMERNAME, FDATETIME and ORDERSTATUS from
     * other groups, so it carries both orderStatus and orderStatusInfo, and renaming any of those
     * three changes this table too. Amounts, fees, cash values and paid flags are all TEXT.
     */
    String NON_FOOD_ORDERINFO_TABLE_CREATE_QUERY = "create table " + NON_FOOD_ORDERINFO_TABLE + "(" +
            ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            NFORDERID + " TEXT, " +
            NFORDEROPTION + " TEXT," +
            NFORDERNUMBER + " TEXT, " +
            NFORDERAMOUNT + " TEXT, " +
            NFARRIVALTIME + " TEXT, " +
            NFPICKUP + " TEXT, " +
            NFGOOGLETIME + " TEXT, " +
            NFCOUNTERTIME + " TEXT, " +
            NFDELIVERY + " TEXT, " +
            NFORDERSTATUS + " TEXT, " +
            NFDELIVERYFEE + " TEXT, " +
            NFDELIVERYORDERCASH + " TEXT, " +
            NFPAYMENTTYPE + " TEXT, " +
            NFPAYMENTMODE + " TEXT, " +
            NFISSANDORPAID + " TEXT, " +
            NFISRECIVERPAID + " TEXT, " +
            NFPAYMENTFORTID + " TEXT, " +
            NFPAYMENTFORTIDRECIVER + " TEXT, " +
            NFPAYOTHERPARTYCASH + " TEXT, " +
            NFSENDERDELIVERYFEE + " TEXT, " +
            NFRECIEVERDELIVERYFEE + " TEXT, " +
            NFSENDERCOLLECTCASH + " TEXT, " +
            NFSENDERPAYCASH + " TEXT, " +
            NFRECIEVERCOLLECTCASH + " TEXT, " +
            NFPICKUPSLOT + " TEXT, " +
            NFDELIVERYSLOT + " TEXT, " +
            FCUSTOMERNAME + " TEXT, " +
            FDATETIME + " TEXT, " +
            ORDERSTATUS + " TEXT, " +
            NFORDERTYPE + " TEXT)";

    /**
     * The sender and receiver tables share their leading layout: orderId, name, phone, email,
     * address, lat, long, then a location-help field. Only the receiver table adds its two extra
     * columns.
     */
    String NON_FOOD_SENDERINFO_TABLE_CREATE_QUERY = "create table " + NON_FOOD_SENDERINFO_TABLE + "(" +
            ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            NFORDERID + " TEXT, " +
            NFSENDERNAME + " TEXT," +
            NFSENDERPHONE + " TEXT, " +
            NFSENDEREMAIL + " TEXT, " +
            NFSENDERADDRESS + " TEXT, " +
            NFSENDERLAT + " TEXT, " +
            NFSENDERLONG + " TEXT, " +
            NFPICKUPLOCATIONHELP + " TEXT, " +
            NFSPECIALINSTRUCTIONS + " TEXT)";

    String NON_FOOD_RECIVERINFO_TABLE_CREATE_QUERY = "create table " + NON_FOOD_RECIVERINFO_TABLE + "(" +
            ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            NFORDERID + " TEXT, " +
            NFRECIVERNAME + " TEXT," +
            NFRECIVERPHONE + " TEXT, " +
            NFRECIVEREMAIL + " TEXT, " +
            NFRECIVERADDRESS + " TEXT, " +
            NFRECIVERLAT + " TEXT, " +
            NFRECIVERLONG + " TEXT, " +
            NFDROPOFFLOCATIONHELP + " TEXT, " +
            NFSPECIALINSTRUCTIONS_CONFIRM + " TEXT, " +
            NFDISABLEADDRESSDETAILS + " TEXT)";

    /**
     * Holds one package description per row, keyed by orderId.
     */
    String NON_FOOD_ORDER_DETAILS_TABLE_CREATE_QUERY = "create table " + NON_FOOD_ORDER_DETAILS_TABLE + "(" +
            ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            NFORDERID + " TEXT, " +
            PACKAGEDESCRIPTION + " TEXT)";

    /**
     * Its orderId, orderNumber and orderType strings match those in the food and non-food tables,
     * and ORDERSTATUS here produces the column orderStatusInfo.
     */
    String ONGOING_ORDER_TABLE_CREATE_QUERY = "create table " + ONGOING_ORDER_TABLE + "(" +
            ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            CUSTOMERNAME + " TEXT, " +
            DATETIME + " TEXT, " +
            ORDERSTATUS + " TEXT, " +
            ORDERID + " TEXT, " +
            ORDERNUMBER + " TEXT, " +
            ORDERTYPE + " TEXT)";

    /**
     * show_full_popup and is_admin are TEXT columns, so they hold whatever string form the writer
     * stores; SQLite does not restrict them to boolean values.
     */
    String NOTIFICATION_TABLE_CREATE_QUERY = "create table " + NOTIFICATION_TABLE + "(" +
            ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            NOTIFICATION_ID + " TEXT, " +
            MESSAGE + " TEXT, " +
            ORDER_ID + " TEXT, " +
            NOTIFICATION_TYPE + " TEXT, " +
            SHOW_FULL_POPUP + " TEXT, " +
            IS_ADMIN + " TEXT, " +
            ORDER_TYPE + " TEXT)";
    /**
     * Links an order to an empcode, pickup state, position, payment type and salik value. Its
     * status column is foodOrderStatus rather than orderStatus.
     */
    String ONGOINGFOODORDER_TABLE_CREATE_QUERY = "create table " + ONGOINGFOODORDER_TABLE + "(" +
            ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            FOODORDERID + " TEXT, " +
            FOODEMPCODE + " TEXT, " +
            FOODPICKUP + " TEXT, " +
            FOODLAT + " TEXT," +
            FOODLNG + " TEXT," +
            FOODPAYMENT_TYPE + " TEXT," +
            FOODSALIK + " TEXT," +
            FOODORDERSTATUS + " TEXT)";

    /**
     * The columns appear in a different order from their declarations above, for example
     * counterTime before arrivalTime and googleTime last.
     */
    String FOOD_ORDERINFO_TABLE_CREATE_QUERY = "create table " + FOOD_ORDERINFO_TABLE + "(" +
            ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            FORDERID + " TEXT, " +
            FCUSTOMERNAME + " TEXT," +
            FPICKUP + " TEXT, " +
            FPAYMENTTYPE + " TEXT, " +
            FINVOICENUMBER + " TEXT, " +
            FORDERSTATUSDETAIL + " TEXT, " +
            FORDERSTATUS + " TEXT, " +
            FCOUNTERTIME + " TEXT, " +
            FARRIVALTIME + " TEXT, " +
            FISSHOWPAID + " TEXT, " +
            FORDERAMOUNT + " TEXT, " +
            FORDERNUMBER + " TEXT, " +
            FDATETIME + " TEXT, " +
            FDELIVERY + " TEXT, " +
            FGOOGLETIME + " TEXT)";

    /**
     * Eleven table names, each listed once.
     */
    String[] TABLES = {NOTIFICATION_TABLE, ONGOING_ORDER_TABLE, NON_FOOD_ORDER_DETAILS_TABLE, NON_FOOD_ORDERINFO_TABLE, NON_FOOD_SENDERINFO_TABLE, NON_FOOD_RECIVERINFO_TABLE, NON_FOOD_DELIVERY_ORDER, ONGOINGFOODORDER_TABLE, RESTAURANTDETAIL_TABLE, CUSTOMERDETAIL_TABLE, FOOD_ORDERINFO_TABLE};

    /**
     * The same eleven tables, but indexes 7 to 9 hold customer, restaurant and ongoing food, while
     * TABLES holds ongoing food, restaurant and customer there. The two arrays therefore line up
     * by index only at positions 0 to 6, 8 and 10.
     */
    String[] CREATE_TABLES = {NOTIFICATION_TABLE_CREATE_QUERY, ONGOING_ORDER_TABLE_CREATE_QUERY, NON_FOOD_ORDER_DETAILS_TABLE_CREATE_QUERY, NON_FOOD_ORDERINFO_TABLE_CREATE_QUERY, NON_FOOD_SENDERINFO_TABLE_CREATE_QUERY, NON_FOOD_RECIVERINFO_TABLE_CREATE_QUERY, NON_FOOD_DELIVERY_ORDER_CREATE_QUERY, CUSTOMERDETAIL_TABLE_CREATE_QUERY, RESTAURANTDETAIL_TABLE_CREATE_QUERY, ONGOINGFOODORDER_TABLE_CREATE_QUERY, FOOD_ORDERINFO_TABLE_CREATE_QUERY};

}
