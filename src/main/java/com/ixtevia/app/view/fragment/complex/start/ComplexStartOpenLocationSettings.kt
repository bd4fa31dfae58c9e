/*
 * Declares an empty class that can be constructed only inside its module.
 */
package com.ixtevia.app.view.fragment.complex.start

class ComplexStartOpenLocationSettings internal constructor()
