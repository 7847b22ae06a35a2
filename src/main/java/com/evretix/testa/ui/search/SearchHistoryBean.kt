/*
 * Holds one keyword entry, used for both the history and hot lists.
 */
package com.evretix.testa.ui.search

class SearchHistoryBean {
     var hot_id: String = ""
     var id: String = ""
     var keyword: String = ""
}
