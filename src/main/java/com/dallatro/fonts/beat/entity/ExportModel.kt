package com.dallatro.fonts.beat.entity

import android.graphics.Color
import java.io.Serializable

/**
 * Every setting of the practice sheet, passed to the export screen as the "ExportModel" extra.
 */
class ExportModel : Serializable {
    var content = ""
    var typefacePath = ""
    var textColor = 0
    var typefaceStyle = 0
    var textSize = 0
    var intervalH = 0
    var intervalV = 0
    var gridColor = 0
    var grid = 0
    var column = 0
    var row = 0
    var bgColor = Color.WHITE
}
