package com.nordaro.jkc.server;

class Mine {

    static void register(Backend b) {
    }
}
