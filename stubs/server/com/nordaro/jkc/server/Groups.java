package com.nordaro.jkc.server;

class Groups {

    static void register(Backend b) {
    }
}
