/*
 * Mutable holder for four strings set through its constructor.
 */
package amodule.user.bean

class InputInfo(var userBusinessName: String,
                var handleName: String,
                var topName: String,
                var hintName: String)
