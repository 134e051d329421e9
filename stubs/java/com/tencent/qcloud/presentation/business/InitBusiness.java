// Stand-in for the IM demo layer's SDK start-up class (not served by any registry here). The in-memory IM
// service needs no start-up; the app only takes this class's name as a log tag.
package com.tencent.qcloud.presentation.business;

public final class InitBusiness {
    private InitBusiness() {
    }
}
