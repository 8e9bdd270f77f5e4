/*
 * Declares an empty open class that only this module can extend.
 */
package app.base

internal open class BaseMarker
