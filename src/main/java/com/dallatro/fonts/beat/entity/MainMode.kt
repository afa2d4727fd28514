/*
 * Serializable title and asset path pair, so it can travel as an intent extra.
 */
package com.dallatro.fonts.beat.entity

import java.io.Serializable

class MainMode(val title: String, val path: String) : Serializable
