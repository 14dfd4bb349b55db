// Stand-in for com.crashlytics.android.answers.SignUpEvent (Answers of Fabric: not served).
package com.crashlytics.android.answers;

public class SignUpEvent extends AnswersEvent<SignUpEvent> {

    public SignUpEvent putMethod(String method) {
        return put("method", method);
    }

    public SignUpEvent putSuccess(boolean success) {
        return put("success", success);
    }

    @Override
    String getType() {
        return "signUp";
    }
}
