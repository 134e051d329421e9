package com.nordaro.jkc.server;

class Outings {

    static void register(Backend b) {
    }
}
