package com.revenuecat.purchases;

import g.v.c.a_2;
import g.v.d.l;

final class PurchasesKt$sam$java_lang_Runnable$0 implements Runnable {
    private final a_2 function;

    PurchasesKt$sam$java_lang_Runnable$0(a_2 function) {
        this.function = function;
    }

    @Override
    public final void run() {
        // Invokes the wrapped function for its side effect and discards the result.
        l.d(this.function.invoke(), "invoke(...)");
    }
}
