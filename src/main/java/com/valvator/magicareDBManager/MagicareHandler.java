package com.valvator.magicareDBManager;

import android.os.Handler;

public class MagicareHandler extends Handler {

    public static final String DB_HELPER_RESULT_VALUE = "db_helper_result_value";
    public static final String SMS_MESSAGE_RESULT_VALUE = "sms_result_value";
    public static final String UPDATE_DIALOGE_MESSAGE_RESULT_VALUE =
            "update_dialog_result_value";
    public static final String SAMPLE_CONTENT_MESSAGE_RESULT_VALUE =
            "sample_content_result_value";
    public static final String SMS_UPDATE_SERVICE_RESULT_VALUE =
            "sms_update_service_value";


    /** The DB helper thread message result status. */
    public static final int DB_HELPER_MESSAGE_RESULT_STATUS = 1;

    /** The SMS message result status. */
    public static final int SMS_MESSAGE_RESULT_STATUS = 2;

    /** The Update Dialoge message result status. */
    public static final int UPDATE_DIALOGE_MESSAGE_RESULT_STATUS = 3;

    /** The Sample content result status. */
    public static final int SAMPLE_CONTENT_MESSAGE_RESULT_STATUS = 4;

    /** The Update Service Result Status */
    public static final int SMS_UPDATE_SERVICE_RESULT_STATUS = 5;
    
    public static final int SMS_NOTIFICATION_RESULT_STATUS=6;
}
