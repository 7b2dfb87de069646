// Replacement of the app's REST backend (stand-in; the real server can't be had): the endpoints of
// questions and votes: question-list, question-put, question-assist, question-unassist, del-question, question-my, question-vote.
package backend;

public class QuestionRoutes {

    static void register(BackendServer s) {
    }
}
