/*
 * Maps the Purchases.AttributionNetwork enum onto the common AttributionNetwork enum by matching
 * server values.
 */
package com.revenuecat.purchases;

import com.revenuecat.purchases.common.attribution.AttributionNetwork;

import kotlin.jvm.internal.Intrinsics;

import java.util.NoSuchElementException;

/**
 * Converts a Purchases.AttributionNetwork to AttributionNetwork.
 */
public final class PurchasesKt {
    public static final AttributionNetwork convert(Purchases.AttributionNetwork $this$convert) {
        // A null argument fails here, before the loop starts.
        Intrinsics.checkNotNullParameter($this$convert, "$this$convert");
        // This is a linear search in declaration order, so if two constants share a server value,
        // the earlier one is returned.
        for (AttributionNetwork attributionNetwork : AttributionNetwork.values()) {
            if (attributionNetwork.getServerValue() == $this$convert.getServerValue()) {
                return attributionNetwork;
            }
        }
        // Reached only when no constant has an equal server value.
        throw new NoSuchElementException("Array contains no element matching the predicate.");
    }
}
