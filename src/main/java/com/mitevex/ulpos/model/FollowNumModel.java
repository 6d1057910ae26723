/*
 * Holds three separate int values, follow, followshop and followuser, each zero until set. No
 * setter checks its input, so negative values are stored as given.
 */
package com.mitevex.ulpos.model;

public class FollowNumModel
{
	//关注
    private int follow;
    private int followshop;
    private int followuser;

    public int getFollow()
    {
        return follow;
    }

    public void setFollow(int follow)
    {
        this.follow = follow;

    }

    public int getFollowshop()
    {
        return followshop;
    }

    public void setFollowshop(int followshop)
    {
        this.followshop = followshop;

    }

    public int getFollowuser()
    {
        return followuser;
    }

    public void setFollowuser(int followuser)
    {
        this.followuser = followuser;

    }
}
