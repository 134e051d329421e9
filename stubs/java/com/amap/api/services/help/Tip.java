// Stand-in for the AMap input-tips result type (not served by any registry here). The app only declares a list
// of it and never asks for tips, so it carries nothing.
package com.amap.api.services.help;

public class Tip {
}
