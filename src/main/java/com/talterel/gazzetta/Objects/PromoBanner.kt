/*
 * Plain value holder for a promo banner's type, title, image and data strings.
 */
package com.talterel.gazzetta.Objects

data class PromoBanner(val type: String, var title: String, var image:String, var data: String)
