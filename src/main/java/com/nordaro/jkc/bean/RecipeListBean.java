/*
 * Holder for a recipe result: a state code beside an info object with a list of recipe entries.
 * Each entry names a school, class and date and carries its own list of dishes, each with a name
 * and picture. Reading goes getInfo().getRecipe(), then each entry's getDishes(), so two nested
 * lists sit inside one info object. No setter copies or checks its argument; lists are kept by
 * reference and unset fields stay null or zero.
 */
package com.nordaro.jkc.bean;

import java.util.List;

public class RecipeListBean {

    private int state;
    private InfoBean info;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public static class InfoBean {

        /**
         * Stored and returned as the same list reference; null rather than empty when never set.
         */
        private List<RecipeBean> recipe;

        public List<RecipeBean> getRecipe() {
            return recipe;
        }

        public void setRecipe(List<RecipeBean> recipe) {
            this.recipe = recipe;
        }

        public static class RecipeBean {

            private String schoolName;
            private String className;
            /**
             * recipeDate is kept as a String, so no date parsing or validation happens here.
             */
            private String recipeDate;
            private int recipeType;
            /**
             * recipeType and ifToDay are plain ints; this class attaches no meaning to their
             * values, and both are 0 when unset.
             */
            private int ifToDay;
            private List<DishesBean> dishes;

            public String getSchoolName() {
                return schoolName;
            }

            public void setSchoolName(String schoolName) {
                this.schoolName = schoolName;
            }

            public String getClassName() {
                return className;
            }

            public void setClassName(String className) {
                this.className = className;
            }

            public String getRecipeDate() {
                return recipeDate;
            }

            public void setRecipeDate(String recipeDate) {
                this.recipeDate = recipeDate;
            }

            public int getRecipeType() {
                return recipeType;
            }

            public void setRecipeType(int recipeType) {
                this.recipeType = recipeType;
            }

            public int getIfToDay() {
                return ifToDay;
            }

            public void setIfToDay(int ifToDay) {
                this.ifToDay = ifToDay;
            }

            public List<DishesBean> getDishes() {
                return dishes;
            }

            public void setDishes(List<DishesBean> dishes) {
                this.dishes = dishes;
            }

            public static class DishesBean {

                private String foodName;
                /**
                 * foodPicture is a String held as given; nothing here loads or checks it.
                 */
                private String foodPicture;

                public String getFoodName() {
                    return foodName;
                }

                public void setFoodName(String foodName) {
                    this.foodName = foodName;
                }

                public String getFoodPicture() {
                    return foodPicture;
                }

                public void setFoodPicture(String foodPicture) {
                    this.foodPicture = foodPicture;
                }
            }
        }
    }
}
