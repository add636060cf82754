/*
 * Holds the three string slots of one cached field, which AccountUiState reads and writes
 * directly.
 */
package com.mellario.free.account.model;

final class FieldValues {
    String[] values = new String[3];

    FieldValues(AccountUiState owner, int size) {
    }

}
