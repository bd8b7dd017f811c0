/*
 * Gson mapping for a JSON tree: plans hold workouts, workouts hold sets, sets hold exercises, and
 * an exercise may hold one ExercisePlan. Every leaf value, counts and durations included, is
 * declared as a String, so numeric use needs parsing. Each list starts as null and stays null when
 * its key is missing.
 */
package com.zaltelio.walkbeforeyourun.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelChallenge {
    @SerializedName("plans")
    @Expose
    public List<Plan> plans = null;

    /**
     * Static nested class, so it can be built without a ModelChallenge; ModelChallengeCatMixed and
     * ModelLastCompleted hold Plan values directly.
     */
    public static class Plan {

        @SerializedName("planId")
        @Expose
        public String planId;
        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("planDescription")
        @Expose
        public String planDescription;
        @SerializedName("planShortDescription")
        @Expose
        public String planShortDescription;
        @SerializedName("imageName")
        @Expose
        public String imageName;
        @SerializedName("fitnessTags")
        @Expose
        public String fitnessTags;
        @SerializedName("premiumPlanLevel")
        @Expose
        public String premiumPlanLevel;
        @SerializedName("weeksPerYear")
        @Expose
        public String weeksPerYear;
        /**
         * Null when the plan's JSON has no workout key; otherwise one Workout per array entry.
         */
        @SerializedName("workout")
        @Expose
        public List<Workout> workout = null;

    }

    public static class Workout {

        @SerializedName("planId")
        @Expose
        public String planId;
        /**
         * Sequence values are strings, so ordering them as text puts "10" before "2".
         */
        @SerializedName("sequence")
        @Expose
        public String sequence;
        @SerializedName("instructions")
        @Expose
        public String instructions;
        /**
         * Per-week and per-day counts arrive as strings and need parsing before arithmetic.
         */
        @SerializedName("timesPerWeek")
        @Expose
        public String timesPerWeek;
        @SerializedName("timesPerDay")
        @Expose
        public String timesPerDay;
        @SerializedName("workoutSet")
        @Expose
        public List<WorkoutSet> workoutSet = null;

    }

    /**
     * Inner, not static: WorkoutSet, Exercise and ExercisePlan instances each carry a reference to
     * an enclosing ModelChallenge, unlike Plan and Workout.
     */
    public class WorkoutSet {

        @SerializedName("sequence")
        @Expose
        public String sequence;
        @SerializedName("exercises")
        @Expose
        public List<Exercise> exercises = null;

    }

    public class Exercise {

        @SerializedName("main")
        @Expose
        public String main;
        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("sequence")
        @Expose
        public String sequence;
        /**
         * keepGoing, pause and trackLocation are strings, not booleans; their text is whatever the
         * JSON supplies.
         */
        @SerializedName("keepGoing")
        @Expose
        public String keepGoing;
        @SerializedName("pause")
        @Expose
        public String pause;
        @SerializedName("trackLocation")
        @Expose
        public String trackLocation;
        @SerializedName("imageName")
        @Expose
        public String imageName;
        /**
         * Media location and MIME type come in pairs, one male pair and one female pair.
         */
        @SerializedName("instructionMaleMediaLocation")
        @Expose
        public String instructionMaleMediaLocation;
        @SerializedName("instructionMaleMediaMimeType")
        @Expose
        public String instructionMaleMediaMimeType;
        @SerializedName("instructionFemaleMediaLocation")
        @Expose
        public String instructionFemaleMediaLocation;
        @SerializedName("instructionFemaleMediaMimeType")
        @Expose
        public String instructionFemaleMediaMimeType;
        @SerializedName("exercisePlan")
        @Expose
        public ExercisePlan exercisePlan;
        @SerializedName("activityType")
        @Expose
        public String activityType;

    }

    public class ExercisePlan {

        @SerializedName("duration")
        @Expose
        public String duration;

    }
}
