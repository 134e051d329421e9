// Stand-in for the Tencent IM SDK's message element (not served by any registry here): the base of a message's parts.
package com.tencent.imsdk;

public class TIMElem {
}
