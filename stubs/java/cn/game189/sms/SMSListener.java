package cn.game189.sms;

/** Stand-in for China Telecom's SMS billing SDK: the listener of {@link SMS#checkFee}. */
public interface SMSListener {
    void smsOK(String feeName);

    void smsFail(String feeName, int errorCode);

    void smsCancel(String feeName, int errorCode);
}
