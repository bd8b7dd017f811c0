/*
 * Pairs one category menu item with a list of challenge plans.
 */
package com.zaltelio.walkbeforeyourun.models;

import java.util.List;

public class ModelChallengeCatMixed {
    public ModelCategoryList.MenuItem menuItem;
    public List<ModelChallenge.Plan> plan;

}
