/*
 * Tree node that also carries one category's id, code path, name and name path.
 */
package com.evravio.lr.TroveProject.TreeView;

import com.unnamed.b.atv.model.TreeNode;

public class TreeNodeTrove extends TreeNode {


    /**
     * Node holders select a node when this equals the current search's category code.
     */
    public int CategoryId = 0;
    public String CategoryPath = "";
    public String CategoryName = "";
    public String CategoryNamePath = "";

    public TreeNodeTrove(Object value) {
        super(value);
    }

}
