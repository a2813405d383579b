/* Part of the stand-in for the AMap search service, written for this project: an input tip; no tips are given. */
package com.amap.api.services.help;

public class Tip {
}
