/*
 * Package-private and declares nothing of its own, so a videos section fills only the fields
 * ReplyDataBase defines, and Gson skips its other keys.
 */
package com.valtedor.tidalcloudapi.data;

class ReplyDataVideos extends ReplyDataBase {

}
