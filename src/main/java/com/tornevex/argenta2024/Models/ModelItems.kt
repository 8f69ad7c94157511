/*
 * Holds one item line as immutable values; amounts are whole Ints.
 */
package com.tornevex.argenta2024.Models

data class ModelItems(
    val itemName: String,
    val itemDesc: String,
    val quantity: Int,
    val disAmount: Int,
    val vat: Int,
    val netAmount: Int
)
