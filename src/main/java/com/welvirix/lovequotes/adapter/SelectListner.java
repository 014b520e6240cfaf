/*
 * Callback through which MyAdapter reports the tapped row's post.
 */
package com.welvirix.lovequotes.adapter;

import com.welvirix.lovequotes.utils.Posts;

public interface SelectListner {

    void onItemClicked(Posts item);
}
