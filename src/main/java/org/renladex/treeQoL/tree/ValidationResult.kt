/*
 * Result of tree validation: Valid, or Invalid with a message key and placeholder pairs.
 */
package org.renladex.treeQoL.tree

sealed class ValidationResult {
    object Valid : ValidationResult()
    data class Invalid(val messageKey: String, val extraArgs: Array<Pair<String, String>> = emptyArray()) : ValidationResult()
}
