package com.talterel.gazzetta.Objects

import java.io.Serializable

/**
 * Empty base type. Subclasses inherit Serializable from it.
 */
abstract class ELStandingGroup : Serializable
