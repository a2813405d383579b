/*
 * A serializable holder for one fragment's text fields, each defaulting to an empty string.
 */
package amodule.home.helper

import java.io.Serializable

class FragmentBean : Serializable {
    var title: String = ""
    var id: String = ""
    var desc: String = ""
    var fatherName: String = ""
    var statictisOne: String = ""
    var statictisTwo: String = ""
}
