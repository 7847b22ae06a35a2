/*
 * Holds one page of search results: the matched videos, each with its id, title, score and display
 * fields, and a list of categories.
 */
package com.evretix.testa.ui.search

import com.evretix.testa.ui.Home.CategrayBean

class SearchResultBean {


    var video = ArrayList<ResultVideoBean>()
    var category = ArrayList<CategrayBean>()


    class ResultVideoBean {

        var video_id = 0
        var video_title = ""
        var score = ""
        var type = ""
        var region = ""
        var year = ""
        var video_img = ""
    }

}
