/*
 * Callback that receives the UserInputModel built when the form is acted on.
 */
package listners

import model.UserInputModel

interface GuiFormEventListener {
    fun onViewPortObtained(model: UserInputModel)
}
