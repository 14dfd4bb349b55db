package com.melvarel.sdk;

/**
 * The action of an event; its name is sent as "Action".
 */
public enum SMEventActionEnum {
    UserCustomEvent,
    SetInfo,
    InAppOptOut,
    ClickButton,
    ClickButtonCancel,
    MediaEvent,
    PushReceived,
    PushOpened,
    UserRegistration,
    UserUnregistration,
    UserLogin,
    UserLogout,
    TriggerExecutionRequest,
    RegionOnEnter,
    RegionOnLeave,
    RegionIntersectionEnter,
    RegionIntersectionExit
}
