package com.nordaro.jkc.server;

class Calendar {

    static void register(Backend b) {
    }
}
