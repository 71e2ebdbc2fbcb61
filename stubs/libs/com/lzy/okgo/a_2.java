// Stand-in for OkGo 2.x's entry class under its obfuscated name (OkGo is not served by any registry):
// the same class as com.lzy.okgo.OkGo, whose static and instance members it inherits.
package com.lzy.okgo;

public class a_2 extends OkGo {
    private a_2() {
    }
}
