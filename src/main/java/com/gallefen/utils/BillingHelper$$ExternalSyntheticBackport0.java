/*
 * Declares an empty final class with no members in the utils package.
 */
package com.gallefen.utils;

public final class BillingHelper$$ExternalSyntheticBackport0 {}
