/*
 * Adapts a Kotlin Function0 to a Java Runnable: run() invokes the function and fails with a
 * null-check error if it returns null.
 */
package com.revenuecat.purchases;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

final class PurchasesKt$sam$java_lang_Runnable$0 implements Runnable {
    private final Function0 function;

    PurchasesKt$sam$java_lang_Runnable$0(Function0 function) {
        this.function = function;
    }

    @Override
    public final void run() {
        Intrinsics.checkNotNullExpressionValue(this.function.invoke(), "invoke(...)");
    }
}
