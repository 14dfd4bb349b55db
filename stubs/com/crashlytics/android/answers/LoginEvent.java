// Stand-in for com.crashlytics.android.answers.LoginEvent (Answers of Fabric: not served).
package com.crashlytics.android.answers;

public class LoginEvent extends AnswersEvent<LoginEvent> {

    public LoginEvent putMethod(String method) {
        return put("method", method);
    }

    public LoginEvent putSuccess(boolean success) {
        return put("success", success);
    }

    @Override
    String getType() {
        return "login";
    }
}
