/*
 * Stand-in for the billing processor's TransactionDetails. This processor reports no purchase, so
 * none is made; it names the type the handler takes.
 */
package com.b.a.a.a;

public class h {

    /** the purchased product's title */
    public String b;
}
