/*
 * Looks up a place string for a session id through the database's complex DAO.
 */
package com.ixtevia.app.repository

import com.ixtevia.app.database.DbManager

class ComplexRepository {

    suspend fun getPlaceBySessionId(sessionId: Int) : String{
        return DbManager.dataBase.complexDao().getPlaceBySessionId(sessionId)
    }

}
