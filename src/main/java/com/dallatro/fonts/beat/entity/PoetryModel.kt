package com.dallatro.fonts.beat.entity

/**
 * One page of the poetry API's answer, parsed from its JSON.
 */
class PoetryModel {
    var result: List<ResultModel> = arrayListOf()

    class ResultModel {
        var title = ""
        var writer = ""
        var content = ""
    }
}
