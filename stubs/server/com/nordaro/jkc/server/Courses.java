package com.nordaro.jkc.server;

class Courses {

    static void register(Backend b) {
    }
}
