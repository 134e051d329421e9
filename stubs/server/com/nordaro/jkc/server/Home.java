package com.nordaro.jkc.server;

class Home {

    static void register(Backend b) {
    }
}
