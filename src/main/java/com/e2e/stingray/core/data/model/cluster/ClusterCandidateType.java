/*
 * Three-valued answer, NO, YES or POSSIBLY, that allows an undecided case alongside yes and no.
 */
package com.e2e.stingray.core.data.model.cluster;

public enum ClusterCandidateType {
    NO, YES, POSSIBLY
}
