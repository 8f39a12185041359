/*
 * Exception with no message or cause; only its type tells it apart.
 */
package me.velrodex.kotlinyjson

class JSONMarshalException : Exception()
